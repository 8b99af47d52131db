<Splash>
<Image content="shade"/>
<Layout x="w0.75" y="h0.75" width="w29.25" height="h7.5"><Image content="bar"/></Layout>
<Layout x="w1.5" y="h1.5" width="w3.75" height="h6"><Image content="money" proportional="true"/></Layout>
<Layout x="w6" y="h0.75" width="w9.75" height="h7.5"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w15.75" y="h1.5" width="w3.75" height="h6"><Image content="hat" proportional="true"/></Layout>
<Layout x="w20.25" y="h0.75" width="w9" height="h7.5"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout name="shop">
<Layout x="w38.75" y="h0.75" width="w22.5" height="h7.5"><Label content="gm_shop" fontsize="h60" color="5"/></Layout>
<Layout x="w88" y="h0.75" width="w11.25" height="h7.5"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w0" y="h14" width="w100" height="h85"><Slider name="slider" item_width="h60" item_margin="w1.5"/></Layout>
</Layout>
<Layout name="question">
<Layout x="w23.75" y="h35" width="w52.5" height="h22.5"><Image content="panel"/></Layout>
<Layout x="w25.25" y="h36.5" width="w49.5" height="h19.5"><Text content="gm_nomoney" fontsize="d1.65" color="0"/></Layout>
<Layout x="w27.5" y="h60.5" width="w18.75" height="h9"><Button name="yes"><Layout><Image content="btnok"/><Label content="gm_yes" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w53.75" y="h60.5" width="w18.75" height="h9"><Button name="no"><Layout><Image content="btnno"/><Label content="gm_no" fontsize="h42" color="5"/></Layout></Button></Layout>
</Layout>
</Splash>
