<Splash>
 <Image content="mapsbg"/>
 <Layout height="h12"><Image content="menupanel"/></Layout>
 <Layout x="w2" y="h2" width="w14" height="h8">
  <Button name="exit"><Layout><Image content="btnback"/><Label content="mm_back" fontsize="h50" color="5" bgcolor="0"/></Layout></Button>
 </Layout>
 <Layout x="w30" y="h2" width="w40" height="h8"><Label content="mm_maps" fontsize="h50" color="1" bgcolor="0"/></Layout>
 <Layout x="w74" y="h2" width="w16" height="h8"><Label name="money" fontsize="h50" align="right" color="1" bgcolor="0"/></Layout>
 <Layout x="w91" y="h2" width="h8" height="h8"><Image content="hat" proportional="true"/></Layout>
 <Layout x="w4" y="h20" width="w92" height="h64"><Slider name="slider" item_width="h55" item_margin="w2"/></Layout>
</Splash>
