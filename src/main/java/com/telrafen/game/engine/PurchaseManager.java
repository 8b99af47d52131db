/*
 * Declares purchase hooks for five numbered items. Each item has a request method, a boolean
 * validate check and a price string, matched by item number.
 */
package com.telrafen.game.engine;

public interface PurchaseManager
{
	public void requestPurchaseItem1();
	public void requestPurchaseItem2();
	public void requestPurchaseItem3();
	public void requestPurchaseItem4();
	public void requestPurchaseItem5();
	
	public boolean validatePurchaseItem1();
	public boolean validatePurchaseItem2();
	public boolean validatePurchaseItem3();
	public boolean validatePurchaseItem4();
	public boolean validatePurchaseItem5();
	
	public String getItem1Price();
	public String getItem2Price();
	public String getItem3Price();
	public String getItem4Price();
	public String getItem5Price();
}
