<Splash>
<Layout x="w1" y="h1" width="w39" height="h10"><Image content="bar"/></Layout>
<Layout x="w2" y="h2" width="w5" height="h8"><Image content="money" proportional="true"/></Layout>
<Layout x="w8" y="h1" width="w13" height="h10"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w21" y="h2" width="w5" height="h8"><Image content="hat" proportional="true"/></Layout>
<Layout x="w27" y="h1" width="w12" height="h10"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w68" y="h1" width="w15" height="h10"><Button name="options"><Layout><Image content="btn"/><Label content="gm_menu" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w84" y="h1" width="w15" height="h10"><Button name="finance"><Layout><Image content="btnok"/><Label content="gm_shop" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w19" y="h87" width="w14" height="h11"><Button name="rail"><Layout><Image content="btn"/><Label content="gm_rails" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w35" y="h87" width="w14" height="h11"><Button name="train"><Layout><Image content="btn"/><Label content="gm_train" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w51" y="h87" width="w14" height="h11"><Button name="bulldoz"><Layout><Image content="btn"/><Label content="gm_remove" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w67" y="h87" width="w14" height="h11"><Button name="lights"><Layout><Image content="btn"/><Label content="gm_signals" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout name="railarrow"><Layout x="w22" y="h73" width="w8" height="h12"><Image content="arrow" proportional="true"/></Layout></Layout>
<Layout name="trainarrow"><Layout x="w38" y="h73" width="w8" height="h12"><Image content="arrow" proportional="true"/></Layout></Layout>
<Layout x="w1" y="h14" width="w18" height="h10"><Button name="msgo1"><Layout><Image content="btnmsg"/><Label content="goals" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w81" y="h14" width="w18" height="h10"><Button name="msg1"><Layout><Image content="btnmsg"/><Label content="info" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w1" y="h26" width="w18" height="h10"><Button name="msgo2"><Layout><Image content="btnmsg"/><Label content="goals" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w81" y="h26" width="w18" height="h10"><Button name="msg2"><Layout><Image content="btnmsg"/><Label content="info" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w1" y="h38" width="w18" height="h10"><Button name="msgo3"><Layout><Image content="btnmsg"/><Label content="goals" fontsize="h42" color="0"/></Layout></Button></Layout>
<Layout x="w81" y="h38" width="w18" height="h10"><Button name="msg3"><Layout><Image content="btnmsg"/><Label content="info" fontsize="h42" color="0"/></Layout></Button></Layout>
</Splash>
