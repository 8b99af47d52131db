<Splash>
 <Image content="menubg"/>
 <Layout x="w30" y="h10" width="w40" height="h20">
  <Button name="play"><Layout><Image content="btnplay"/><Label content="mm_play" fontsize="h50" color="5" bgcolor="0"/></Layout></Button>
 </Layout>
 <Layout name="resumelayout" x="w30" y="h36" width="w40" height="h20">
  <Button name="resume"><Layout><Image content="btnplate"/>
   <Layout x="w8" width="w84"><Label name="resumelabel" content="mm_resume" fontsize="h40" align="left" color="5" bgcolor="0"/></Layout>
   <Layout x="w8" y="h20" width="h60" height="h60"><Image name="resumeimage" content="resumemark"/></Layout>
  </Layout></Button>
 </Layout>
 <Layout x="w8" y="h64" width="w26" height="h28">
  <Button name="lang"><Layout><Image content="btnplate"/>
   <Layout y="h5" height="h55"><Label name="langlabel" fontsize="h75" color="5" bgcolor="0"/></Layout>
   <Layout y="h60" height="h35"><Label content="mm_lang" fontsize="h75" color="1"/></Layout>
  </Layout></Button>
 </Layout>
 <Layout x="w37" y="h64" width="w26" height="h28">
  <Button name="screen"><Layout><Image content="btnplate"/>
   <Layout name="phone" y="h5" height="h55"><Layout x="w10" width="w35"><Image content="phonemark" proportional="true"/></Layout><Layout x="w45" width="w45"><Label content="mm_sd" fontsize="h75" color="5" bgcolor="0"/></Layout></Layout>
   <Layout name="tablet" y="h5" height="h55"><Layout x="w10" width="w35"><Image content="tabletmark" proportional="true"/></Layout><Layout x="w45" width="w45"><Label content="mm_hd" fontsize="h75" color="5" bgcolor="0"/></Layout></Layout>
   <Layout y="h60" height="h35"><Label content="mm_screen" fontsize="h75" color="1"/></Layout>
  </Layout></Button>
 </Layout>
 <Layout x="w66" y="h64" width="w26" height="h28">
  <Button name="sound"><Layout><Image content="btnplate"/>
   <Layout y="h8" height="h50"><Image name="imgsound" content="soundon" proportional="true"/><Image name="imgnosound" content="soundoff" proportional="true"/></Layout>
   <Layout y="h60" height="h35"><Label content="mm_sound" fontsize="h75" color="1"/></Layout>
  </Layout></Button>
 </Layout>
</Splash>
