<Splash>
<Image content="shade"/>
<Layout x="w0.75" y="h0.75" width="w29.25" height="h7.5"><Image content="bar"/></Layout>
<Layout x="w1.5" y="h1.5" width="w3.75" height="h6"><Image content="money" proportional="true"/></Layout>
<Layout x="w6" y="h0.75" width="w9.75" height="h7.5"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w15.75" y="h1.5" width="w3.75" height="h6"><Image content="hat" proportional="true"/></Layout>
<Layout x="w20.25" y="h0.75" width="w9" height="h7.5"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w72.25" y="h0.75" width="w14.25" height="h7.5"><Button name="delete"><Layout><Image content="btnno"/><Label content="gm_delcar" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w88" y="h0.75" width="w11.25" height="h7.5"><Button name="exit"><Layout><Image content="btnok"/><Label content="gm_done" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout name="train" x="w0.75" y="h9.75" width="w73.5" height="h16.5"/>
<Layout x="w0" y="h37" width="w100" height="h62"><Slider name="slider" item_width="h80" item_margin="w1.5"/></Layout>
</Splash>
