<Splash>
<Button name="tapexit"><Layout><Image content="shade"/><Layout x="w24.5" y="h92.35" width="w51" height="h6.8"><Label content="gm_tap" fontsize="h60" color="5"/></Layout></Layout></Button>
<Layout name="default">
<Layout x="w14.3" y="h11.75" width="w71.4" height="h71.4"><Image content="panel"/></Layout>
<Layout x="w16" y="h13.45" width="w6.8" height="h10.2"><Image name="title_img" content="trophy" proportional="true"/></Layout>
<Layout x="w23.65" y="h13.45" width="w59.5" height="h10.2"><Label name="title" content="goals" fontsize="h60" align="left" color="0"/></Layout>
<Layout x="w17.7" y="h25.35" width="w5.95" height="h8.5"><Image name="g1img" content="city" proportional="true"/></Layout>
<Layout x="w24.5" y="h25.35" width="w59.5" height="h8.5"><Label name="g1lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w17.7" y="h35.55" width="w5.95" height="h8.5"><Image name="g2img" content="city" proportional="true"/></Layout>
<Layout x="w24.5" y="h35.55" width="w59.5" height="h8.5"><Label name="g2lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w17.7" y="h45.75" width="w5.95" height="h8.5"><Image name="g3img" content="city" proportional="true"/></Layout>
<Layout x="w24.5" y="h45.75" width="w59.5" height="h8.5"><Label name="g3lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w17.7" y="h55.95" width="w5.95" height="h8.5"><Image name="g4img" content="city" proportional="true"/></Layout>
<Layout x="w24.5" y="h55.95" width="w59.5" height="h8.5"><Label name="g4lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w17.7" y="h66.15" width="w5.95" height="h8.5"><Image name="g5img" content="city" proportional="true"/></Layout>
<Layout x="w24.5" y="h66.15" width="w59.5" height="h8.5"><Label name="g5lbl" content="goals" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w24.5" y="h25.35" width="w59.5" height="h8.5"><Label name="info" content="info" fontsize="h50" align="left" color="0"/></Layout>
<Layout x="w17.7" y="h25.35" width="w64.6" height="h51"><Text name="infotext" content="info" fontsize="d1.8" color="0"/></Layout>
</Layout>
<Layout name="tuto">
<Layout x="w11.75" y="h10.9" width="w76.5" height="h73.1"><Image content="panel"/></Layout>
<Layout x="w13.45" y="h12.6" width="w73.1" height="h9.35"><Label name="title2" content="info" fontsize="h60" color="0"/></Layout>
<Layout x="w13.45" y="h23.65" width="w35.7" height="h25.5"><Image name="tipsimg1" content="star" proportional="true"/></Layout>
<Layout x="w50.85" y="h23.65" width="w35.7" height="h25.5"><Image name="tipsimg2" content="star" proportional="true"/></Layout>
<Layout x="w13.45" y="h50.85" width="w73.1" height="h33.15"><Text name="tips" content="info" fontsize="d1.8" color="0"/></Layout>
</Layout>
<Layout name="challengeok"/>
</Splash>
