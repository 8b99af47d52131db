/*
 * Connects to the platform in-app billing service and runs purchases of five consumable products.
 * start binds the service. When it connects, the service is checked for support and then refresh
 * runs on a background thread: it loads the product prices, then pages through owned purchases and
 * consumes each one. requestPurchase opens the buy screen through the activity, and
 * handleActivityResult consumes the purchase that comes back. A successful consume sets a pending
 * flag that the matching validatePurchaseItem call reports once. stop unbinds the service and
 * drops all references.
 */
package com.telrafen.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.telrafen.game.engine.PurchaseManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class InAppBillingService implements PurchaseManager {

	private ServiceConnection service_connection;
	private Activity activity;
	private Context context;
	private IInAppBillingService billing_service;
	
	/**
	 * Stays false until the connected service reports response 0. While it is false, refresh,
	 * requestPurchase, consumeItem and handleActivityResult do nothing.
	 */
	private boolean supported;
					
	/**
	 * Set by the consume thread and read-and-cleared by the matching doPurchaseItem method, so
	 * each consumed purchase is credited once.
	 */
	private boolean pending_item1;
	private boolean pending_item2;
	private boolean pending_item3;
	private boolean pending_item4;
	private boolean pending_item5;
	
	
	/**
	 * These hold "No Data" until refresh receives a details entry for that product, then the price
	 * string exactly as the service returned it.
	 */
	private String item1price = "No Data";
	private String item2price = "No Data";
	private String item3price = "No Data";
	private String item4price = "No Data";
	private String item5price = "No Data";
	
	public String getItem1Price() {
		return item1price;
	}
	
	public String getItem2Price() {
		return item2price;
	}
	
	public String getItem3Price() {
		return item3price;
	}

	public String getItem4Price() {
		return item4price;
	}
	
	public String getItem5Price() {
		return item5price;
	}
			
	/**
	 * Only builds the connection callback. Binding happens in start, which must run first because
	 * the callback uses the context that start stores.
	 */
	public InAppBillingService() {
		service_connection = new ServiceConnection() {
			
				@Override
				public void onServiceDisconnected(ComponentName name) {
					Debug.d("BILLING SERVICE", "DISCONNECTED");
				}
				
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					try {
						billing_service = IInAppBillingService.Stub.asInterface(service);
						
						Debug.d("BILLING SERVICE", "CONNECTED");
						
						int response = billing_service.isBillingSupported(3, context.getPackageName(), "inapp");
						
						Debug.d("BILLING SUPPORTED", response + "");
						
						// Any nonzero code means unsupported. An exception returns before refresh
						// is reached, so supported stays as it was.
						if (response != 0) {
							supported = false;
						} else {
							supported = true;
						}
						
					} catch (Exception e) {
						Debug.d("BILLING EXC", e+"");
						e.printStackTrace();
						return;
					}
					
					
					/* get sku */
					
					refresh();
				}
			};
			
			
	}
	
	
	/**
	 * Returns at once unless supported. Otherwise the remote calls run on a new thread, so the
	 * caller is not held up.
	 */
	public void refresh() {
		
		if (!supported) {
			return;
		}
		
		
		new Thread(new Runnable() {
		      public void run() {
		  		try {
		  		
					// These five product ids map in order to item1 through item5, the same mapping
					// that requestPurchaseItemN and consumeItem use.
					ArrayList<String> skuList = new ArrayList<String> ();
					skuList.add("d11rr_pile");
					skuList.add("d11rr_bag");
					skuList.add("d11rr_box");
					skuList.add("d11rr_crate");
					skuList.add("d11rr_car");
		
					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
					Bundle skuDetails = billing_service.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
						
					int response = skuDetails.getInt("RESPONSE_CODE");
					
					Debug.d("BILLING GET SKU", skuDetails +" " + response);
		
					// On a nonzero code the prices are left unchanged. Each details entry is JSON
					// with productId and price, and unknown ids are ignored.
					if (response == 0) {
					   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
		
					   Debug.d("BILLING RSP SKU", responseList+"");
		
					   for (String thisResponse : responseList) {
						  JSONObject object = new JSONObject(thisResponse);
						  String sku = object.getString("productId");
						  String price = object.getString("price");
						  
						  Debug.d("BILLING SKU", object +" " + sku + " " + price);
						  
						  if (sku.equals("d11rr_pile")) {
						  	item1price = price;
						  } else {
						  	if (sku.equals("d11rr_bag")) {
						  		item2price = price;
						  	} else {
						  		if (sku.equals("d11rr_box")) {
						  			item3price = price;
						  		} else {
						  			if (sku.equals("d11rr_crate")) {
						  				item4price = price;
						  			} else {
						  				if (sku.equals("d11rr_car")) {
						  				
						  					item5price = price;
						  				}
						  			}
						  		}
						  	}
						  }
					   }
			        }
			    } catch (Exception e) {
			    	// A failure while loading prices ends the thread before owned purchases are
			    	// checked.
			    	Debug.d("BILLING REMOTE EXC", e+"");
			    	e.printStackTrace();
			    	return;
			    }
			    
			    // A null token asks for the first page. The loop runs again while the service
			    // returns a non-empty continuation token.
			    String continuationToken = null;
			    
				try {
					do {
					    /* get purchased */
					    Bundle ownedItems = billing_service.getPurchases(3, context.getPackageName(), "inapp", continuationToken);
						
						Debug.d("BILLING ownedItems", ownedItems +"");
					
						int response = getResponseCodeFromBundle(ownedItems); 
				
						if (response == 0) {
							
							// The item list and the data list run in parallel: index i of each
							// describes the same purchase.
							ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
							ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
						
							for (int i = 0; i < purchaseDataList.size(); ++i) {
								String purchaseData = purchaseDataList.get(i);
								String sku = ownedSkus.get(i);
							
					
								JSONObject jo = new JSONObject(purchaseData);
								// Reads "token" and falls back to "purchaseToken". If neither is
								// present the result is an empty string.
								String token = jo.optString("token", jo.optString("purchaseToken"));
					
								Debug.d("BILLING PURCHASED", sku +" " + purchaseData);
								
								// Every owned purchase is consumed, and crediting happens only
								// through the pending flag set after a successful consume.
								consumeItem(sku, token);
								
							}
						}
					} while (!TextUtils.isEmpty(continuationToken));
				} catch (Exception e) {
			    	Debug.d("BILLING EXC", e+"");
			    	e.printStackTrace();
			    	return;
			    }
		      }
		    }).start();
		
	}
	

	/**
	 * Clears the pending flags and support before binding. The bind result is only logged, and a
	 * failure to bind leaves supported false.
	 */
	public void start(Activity a, Context c) {
		
		pending_item1 = false;
		pending_item2 = false;
		pending_item3 = false;
		pending_item4 = false;
		pending_item5 = false;
		
		activity = a;
		context = c;
		
		supported =false;
		
		try {
			boolean res = context.bindService(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					service_connection, Context.BIND_AUTO_CREATE);
				
			Debug.d("BILLING BINDING", ""+res);

		} catch (Exception e) {
			Debug.d("BILLING EXC", e+"");
			e.printStackTrace();
			
			return;
		}
	}
	
	public void stop() {
		
		// The service is unbound only if it ever connected. All references are nulled afterwards,
		// including the connection callback.
		Debug.d("BILLING", "STOP " + billing_service);
		
		
		try {	
			if (billing_service != null) {
				context.unbindService(service_connection);
				
			}
		} catch (Exception e) {
			Debug.d("BILLING EXC", e+"");
			e.printStackTrace();
		}
		
		
		billing_service = null;
		service_connection = null;
		context = null;
		activity = null;
		
		
	}
	
    /**
     * A missing code counts as 0 (success). An Integer or Long is narrowed to int, and any other
     * type gives -1.
     */
    private int getResponseCodeFromBundle(Bundle b)
    {
      Object code = b.get("RESPONSE_CODE");

      if (code == null) {
         return 0;
      }
      else if (code instanceof Integer) {
         return ((Integer) code).intValue();
      }
      else if (code instanceof Long) {
         return (int) ((Long) code).longValue();
      }

      return -1;
    }
    
    int getResponseCodeFromIntent(Intent i)
    {
      // Same mapping as getResponseCodeFromBundle, read from the intent's extras.
      Object code = i.getExtras().get("RESPONSE_CODE");

      if (code == null) {
         return 0;
      }
      else if (code instanceof Integer) {
         return ((Integer) code).intValue();
      }
      else if (code instanceof Long) {
         return (int) ((Long) code).longValue();
      }

      return -1;
    }


	
	public boolean validatePurchaseItem1() {
		return doPurchaseItem1();
	}
	
	
	/**
	 * Read-and-clear: after one consume, two calls return true and then false. It is synchronized
	 * so two callers cannot both see true.
	 */
	private synchronized boolean doPurchaseItem1() {
		
		boolean res = false;
		
		if (pending_item1) {
			res = true;
			pending_item1 = false;
		}
		
		return res;
	}
	
	
	public boolean validatePurchaseItem2() {
		return doPurchaseItem2();
	}
	
	
	private synchronized boolean doPurchaseItem2() {
		boolean res = false;
		
		if (pending_item2) {
			res = true;
			pending_item2 = false;
		}
		
		return res;
	}
	
	public boolean validatePurchaseItem3() {
		return doPurchaseItem3();
	}
	
	
	private synchronized boolean doPurchaseItem3() {
		boolean res = false;
		
		if (pending_item3) {
			res = true;
			pending_item3 = false;
		}
		
		return res;
	}
	
	public boolean validatePurchaseItem4() {
		return doPurchaseItem4();
	}
	
	
	private synchronized boolean doPurchaseItem4() {
		boolean res = false;
		
		if (pending_item4) {
			res = true;
			pending_item4 = false;
		}
		
		return res;
	}
	
	public boolean validatePurchaseItem5() {
		return doPurchaseItem5();
	}
	
	
	private synchronized boolean doPurchaseItem5() {
		boolean res = false;
		
		if (pending_item5) {
			res = true;
			pending_item5 = false;
		}
		
		return res;
	}
	
	

	@Override
	public void requestPurchaseItem1() {
		
		requestPurchase("d11rr_pile");
        
	}
	
	/**
	 * Does nothing unless supported. The buy response is only logged, and the buy screen is
	 * launched with request code 2222, which handleActivityResult matches. Any exception is logged
	 * and the request is dropped.
	 */
	private void requestPurchase(String sku) {
		if (!supported) {
			return;
		}
        
        try {
         			
			Bundle buyIntentBundle = billing_service.getBuyIntent(3, context.getPackageName(),
			                   sku, "inapp", null);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			
			Debug.d("BILLING BUY RESPONSE", response+"");
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
			   2222, new Intent(), Integer.valueOf(0).intValue(),
			   Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
		   				
		} catch (Exception e) {
			Debug.d("BILLING EXC", e+"");
			e.printStackTrace();
			
			return;
		}	
	}

	
	
	@Override
	public void requestPurchaseItem2() {
		requestPurchase("d11rr_bag");
		
	}
	
	@Override
	public void requestPurchaseItem3() {
		requestPurchase("d11rr_box");
		
	}
	
	@Override
	public void requestPurchaseItem4() {
		requestPurchase("d11rr_crate");
		
	}
	
	@Override
	public void requestPurchaseItem5() {
		requestPurchase("d11rr_car");
		
	}

	
	/**
	 * The consume call runs on a new thread. Only on response 0 is the flag for the matching
	 * product id set; an unknown id sets no flag.
	 */
	public synchronized void consumeItem(final String sku, final String token) {
		
		if (!supported) {
			return;
		}
		
		Debug.d("BILLING CONSUME", " " + token);
	
		new Thread(new Runnable() {
		      public void run() {
		  		try {
		  			
			    	int response = billing_service.consumePurchase(3, context.getPackageName(), token);
			    	
			    	Debug.d("BILLING CONSUME", "" + response);
			    	
			    	if (response == 0) {
			    	
			    		Debug.d("BILLING CONSUME OK", "" + sku);
			    	
						if (Utils.strEquals(sku, "d11rr_pile")) {
							// The flag is written on this thread and read later by
							// validatePurchaseItem on the caller's thread.
							pending_item1 = true;
						}
						if (Utils.strEquals(sku, "d11rr_bag")) {
							pending_item2 = true;
						}
						if (Utils.strEquals(sku, "d11rr_box")) {
							pending_item3 = true;
						}
						if (Utils.strEquals(sku, "d11rr_crate")) {
							pending_item4 = true;
						}
						if (Utils.strEquals(sku, "d11rr_car")) {
							pending_item5 = true;
						}
					}			    	
			    	
				} catch (Exception e) {
					Debug.d("BILLING EXC", e+"");
					e.printStackTrace();
			
				}	
		  	}
		}).start();        
	}

	
	/**
	 * Returns false when unsupported or for other request codes, so the caller can handle those.
	 * For 2222 it returns true even if the user cancelled or parsing failed; only RESULT_OK leads
	 * to a consume.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (!supported) {
			return false;
		}
		
		if (requestCode == 2222) {
			
			try {
           		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

           			if (resultCode == -1/*Activity.RESULT_OK*/) {
				try {
           	    	JSONObject jo = new JSONObject(purchaseData);
           	     
           	    	String sku = jo.getString("productId");
					
					String token = jo.optString("token", jo.optString("purchaseToken"));;
					
					Debug.d("BILLING SKU", sku);
				
					consumeItem(sku, token);

				} catch (Exception e) {
					Debug.d("BILLING EXC", e+"");
					e.printStackTrace();
			
				}	
           	
			} 
			
           	} catch (Exception e) {
			Debug.d("BILLING EXC", e+"");
			e.printStackTrace();
			
		}	
          
           	return true;
        }
        
        return false;
	}

}
