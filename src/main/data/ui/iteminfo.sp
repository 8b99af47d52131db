<Splash>
<Image content="card"/>
<Layout x="w4" y="h2" width="w92" height="h12"><Label name="name" content="gm_shop" fontsize="h50" color="0"/></Layout>
<Layout x="w15" y="h15" width="w70" height="h40"><Image name="itemimg" content="heap" proportional="true"/></Layout>
<Layout x="w4" y="h56" width="w92" height="h12"><Label name="value" content="money" fontsize="h65" color="0"/></Layout>
<Layout x="w10" y="h70" width="w14" height="h12"><Image name="hat" content="hat" proportional="true"/></Layout>
<Layout x="w26" y="h70" width="w64" height="h12"><Label name="hatprice" content="gm_price" fontsize="h60" align="left" color="0"/></Layout>
<Layout x="w4" y="h70" width="w92" height="h12"><Label name="price" content="gm_price" fontsize="h60" color="0"/></Layout>
<Layout x="w15" y="h85" width="w70" height="h12"><Button name="buy"><Layout><Image content="btnok"/><Label content="gm_buy" fontsize="h50" color="5"/></Layout></Button></Layout>
</Splash>
