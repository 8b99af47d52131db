<Splash>
<Layout x="w1" y="h1" width="w39" height="h10"><Image content="bar"/></Layout>
<Layout x="w2" y="h2" width="w5" height="h8"><Image content="money" proportional="true"/></Layout>
<Layout x="w8" y="h1" width="w13" height="h10"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w21" y="h2" width="w5" height="h8"><Image content="hat" proportional="true"/></Layout>
<Layout x="w27" y="h1" width="w12" height="h10"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w19" y="h87" width="w62" height="h11"><Image content="bar"/><Label content="gm_removetip" fontsize="h36" color="1"/></Layout>
<Layout x="w84" y="h87" width="w15" height="h11"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
