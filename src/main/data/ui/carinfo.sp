<Splash>
<Image content="card"/>
<Layout x="w3" y="h2" width="w75" height="h12"><Label name="name" content="gm_wagon" fontsize="h55" align="left" color="0"/></Layout>
<Layout x="w80" y="h2" width="w16" height="h12"><Image name="res" content="rmoney" proportional="true"/></Layout>
<Layout name="car" x="w5" y="h14" width="w90" height="h33"/>
<Layout x="w4" y="h48" width="w92" height="h8"><Label name="p1" content="power" fontsize="h70" align="left" color="0"/></Layout>
<Layout x="w4" y="h56" width="w92" height="h8"><Label name="p2" content="maxspeed" fontsize="h70" align="left" color="0"/></Layout>
<Layout x="w4" y="h64" width="w92" height="h8"><Label name="p3" content="nbcars" fontsize="h70" align="left" color="0"/></Layout>
<Layout x="w4" y="h72" width="w92" height="h8"><Label name="p4" content="runningcost" fontsize="h70" align="left" color="0"/></Layout>
<Layout name="money" x="w3" y="h83" width="w50" height="h13"><Layout width="w28"><Image content="money" proportional="true"/></Layout><Layout x="w30" width="w70"><Label name="price" content="gm_price" fontsize="h60" align="left" color="0"/></Layout></Layout>
<Layout name="hat" x="w3" y="h83" width="w50" height="h13"><Layout width="w28"><Image content="hat" proportional="true"/></Layout><Layout x="w30" width="w70"><Label name="hatprice" content="gm_price" fontsize="h60" align="left" color="0"/></Layout></Layout>
<Layout x="w56" y="h83" width="w41" height="h13"><Button name="buy"><Layout><Image content="btnok"/><Label content="gm_buy" fontsize="h50" color="5"/></Layout></Button></Layout>
</Splash>
