<Splash>
<Image content="shade"/>
<Layout x="w1" y="h1" width="w39" height="h10"><Image content="bar"/></Layout>
<Layout x="w2" y="h2" width="w5" height="h8"><Image content="money" proportional="true"/></Layout>
<Layout x="w8" y="h1" width="w13" height="h10"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w21" y="h2" width="w5" height="h8"><Image content="hat" proportional="true"/></Layout>
<Layout x="w27" y="h1" width="w12" height="h10"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout name="shop">
<Layout x="w35" y="h1" width="w30" height="h10"><Label content="gm_shop" fontsize="h60" color="5"/></Layout>
<Layout x="w84" y="h1" width="w15" height="h10"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w0" y="h14" width="w100" height="h85"><Slider name="slider" item_width="h75" item_margin="w1.5"/></Layout>
</Layout>
<Layout name="question">
<Layout x="w15" y="h30" width="w70" height="h30"><Image content="panel"/></Layout>
<Layout x="w17" y="h32" width="w66" height="h26"><Text content="gm_nomoney" fontsize="d2.2" color="0"/></Layout>
<Layout x="w20" y="h64" width="w25" height="h12"><Button name="yes"><Layout><Image content="btnok"/><Label content="gm_yes" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w55" y="h64" width="w25" height="h12"><Button name="no"><Layout><Image content="btnno"/><Label content="gm_no" fontsize="h42" color="5"/></Layout></Button></Layout>
</Layout>
</Splash>
