<Splash>
<Layout x="w0.75" y="h0.75" width="w29.25" height="h7.5"><Image content="bar"/></Layout>
<Layout x="w1.5" y="h1.5" width="w3.75" height="h6"><Image content="money" proportional="true"/></Layout>
<Layout x="w6" y="h0.75" width="w9.75" height="h7.5"><Label name="money" content="money" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w15.75" y="h1.5" width="w3.75" height="h6"><Image content="hat" proportional="true"/></Layout>
<Layout x="w20.25" y="h0.75" width="w9" height="h7.5"><Label name="hat" content="gm_hats" fontsize="h50" align="left" color="1" bgcolor="0"/></Layout>
<Layout x="w26.75" y="h90.25" width="w46.5" height="h8.25"><Image content="bar"/><Label content="gm_removetip" fontsize="h36" color="1"/></Layout>
<Layout x="w88" y="h90.25" width="w11.25" height="h8.25"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
