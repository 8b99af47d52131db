<Splash>
<Layout x="w0.75" y="h0.75" width="w29.25" height="h7.5"><Image content="bar"/></Layout>
<Layout x="w1.5" y="h1.5" width="w3.75" height="h6"><Image content="money" proportional="true"/></Layout>
<Layout x="w6" y="h0.75" width="w9.75" height="h7.5"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w15.75" y="h1.5" width="w3.75" height="h6"><Image content="hat" proportional="true"/></Layout>
<Layout x="w20.25" y="h0.75" width="w9" height="h7.5"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w76" y="h0.75" width="w11.25" height="h7.5"><Button name="options"><Layout><Image content="btn"/><Label content="gm_menu" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w88" y="h0.75" width="w11.25" height="h7.5"><Button name="finance"><Layout><Image content="btnok"/><Label content="gm_shop" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w26.75" y="h90.25" width="w10.5" height="h8.25"><Button name="rail"><Layout><Image content="btn"/><Label content="gm_rails" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w38.75" y="h90.25" width="w10.5" height="h8.25"><Button name="train"><Layout><Image content="btn"/><Label content="gm_train" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w50.75" y="h90.25" width="w10.5" height="h8.25"><Button name="bulldoz"><Layout><Image content="btn"/><Label content="gm_remove" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w62.75" y="h90.25" width="w10.5" height="h8.25"><Button name="lights"><Layout><Image content="btn"/><Label content="gm_signals" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout name="railarrow"><Layout x="w29" y="h79.75" width="w6" height="h9"><Image content="arrow" proportional="true"/></Layout></Layout>
<Layout name="trainarrow"><Layout x="w41" y="h79.75" width="w6" height="h9"><Image content="arrow" proportional="true"/></Layout></Layout>
<Layout x="w0.75" y="h10.5" width="w13.5" height="h7.5"><Button name="msgo1"><Layout><Image content="btnmsg"/><Label content="goals" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w85.75" y="h10.5" width="w13.5" height="h7.5"><Button name="msg1"><Layout><Image content="btnmsg"/><Label content="info" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w0.75" y="h19.5" width="w13.5" height="h7.5"><Button name="msgo2"><Layout><Image content="btnmsg"/><Label content="goals" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w85.75" y="h19.5" width="w13.5" height="h7.5"><Button name="msg2"><Layout><Image content="btnmsg"/><Label content="info" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w0.75" y="h28.5" width="w13.5" height="h7.5"><Button name="msgo3"><Layout><Image content="btnmsg"/><Label content="goals" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w85.75" y="h28.5" width="w13.5" height="h7.5"><Button name="msg3"><Layout><Image content="btnmsg"/><Label content="info" fontsize="h42" color="0"/></Layout></Button></Layout>
</Splash>
