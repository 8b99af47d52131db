<Splash>
 <Image content="mapsbg"/>
 <Layout height="h18"><Image content="menupanel"/></Layout>
 <Layout x="w2" y="h2" width="w22" height="h14">
  <Button name="exit"><Layout><Image content="btnback"/><Label content="mm_back" fontsize="h50" color="5" bgcolor="0"/></Layout></Button>
 </Layout>
 <Layout x="w26" y="h2" width="w40" height="h14"><Label content="mm_maps" fontsize="h45" color="1" bgcolor="0"/></Layout>
 <Layout x="w68" y="h2" width="w20" height="h14"><Label name="money" fontsize="h50" align="right" color="1" bgcolor="0"/></Layout>
 <Layout x="w89" y="h3" width="h12" height="h12"><Image content="hat" proportional="true"/></Layout>
 <Layout x="w2" y="h22" width="w96" height="h74"><Slider name="slider" item_width="h62" item_margin="w2"/></Layout>
</Splash>
