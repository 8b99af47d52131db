<Splash>
<Button name="tapexit"><Layout><Image content="shade"/><Layout x="w20" y="h91" width="w60" height="h8"><Label content="gm_tap" fontsize="h60" color="5"/></Layout></Layout></Button>
<Layout name="default">
<Layout x="w8" y="h5" width="w84" height="h84"><Image content="panel"/></Layout>
<Layout x="w10" y="h7" width="w8" height="h12"><Image name="title_img" content="trophy" proportional="true"/></Layout>
<Layout x="w19" y="h7" width="w70" height="h12"><Label name="title" content="goals" fontsize="h60" align="left" color="0"/></Layout>
<Layout x="w12" y="h21" width="w7" height="h10"><Image name="g1img" content="city" proportional="true"/></Layout>
<Layout x="w20" y="h21" width="w70" height="h10"><Label name="g1lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w12" y="h33" width="w7" height="h10"><Image name="g2img" content="city" proportional="true"/></Layout>
<Layout x="w20" y="h33" width="w70" height="h10"><Label name="g2lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w12" y="h45" width="w7" height="h10"><Image name="g3img" content="city" proportional="true"/></Layout>
<Layout x="w20" y="h45" width="w70" height="h10"><Label name="g3lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w12" y="h57" width="w7" height="h10"><Image name="g4img" content="city" proportional="true"/></Layout>
<Layout x="w20" y="h57" width="w70" height="h10"><Label name="g4lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w12" y="h69" width="w7" height="h10"><Image name="g5img" content="city" proportional="true"/></Layout>
<Layout x="w20" y="h69" width="w70" height="h10"><Label name="g5lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w20" y="h21" width="w70" height="h10"><Label name="info" content="info" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w12" y="h21" width="w76" height="h60"><Text name="infotext" content="info" fontsize="d2.2" color="0"/></Layout>
</Layout>
<Layout name="tuto">
<Layout x="w5" y="h4" width="w90" height="h86"><Image content="panel"/></Layout>
<Layout x="w7" y="h6" width="w86" height="h11"><Label name="title2" content="info" fontsize="h60" color="0"/></Layout>
<Layout x="w7" y="h19" width="w42" height="h30"><Image name="tipsimg1" content="star" proportional="true"/></Layout>
<Layout x="w51" y="h19" width="w42" height="h30"><Image name="tipsimg2" content="star" proportional="true"/></Layout>
<Layout x="w7" y="h51" width="w86" height="h39"><Text name="tips" content="info" fontsize="d2.2" color="0"/></Layout>
</Layout>
<Layout name="challengeok"/>
</Splash>
