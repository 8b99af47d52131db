<Splash>
<Image content="shade"/>
<Layout x="w1" y="h1" width="w39" height="h10"><Image content="bar"/></Layout>
<Layout x="w2" y="h2" width="w5" height="h8"><Image content="money" proportional="true"/></Layout>
<Layout x="w8" y="h1" width="w13" height="h10"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w21" y="h2" width="w5" height="h8"><Image content="hat" proportional="true"/></Layout>
<Layout x="w27" y="h1" width="w12" height="h10"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w63" y="h1" width="w19" height="h10"><Button name="delete"><Layout><Image content="btnno"/><Label content="gm_delcar" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w84" y="h1" width="w15" height="h10"><Button name="exit"><Layout><Image content="btnok"/><Label content="gm_done" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout name="train" x="w1" y="h13" width="w98" height="h22"/>
<Layout x="w0" y="h37" width="w100" height="h62"><Slider name="slider" item_width="h100" item_margin="w1.5"/></Layout>
</Splash>
