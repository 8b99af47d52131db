<Splash>
 <Image content="cardbg"/>
 <Layout x="w4" y="h3" width="w92" height="h12"><Label name="name" fontsize="h50" color="0"/></Layout>
 <Layout name="image" x="w6" y="h17" width="w88" height="h54"/>
 <Layout name="playlayout" x="w10" y="h75" width="w80" height="h20">
  <Button name="play"><Layout><Image content="btnplay"/><Label content="mm_play" fontsize="h45" color="5" bgcolor="0"/></Layout></Button>
 </Layout>
 <Layout name="locked" x="w10" y="h75" width="w80" height="h20"><Image content="lockedplate"/><Label content="mm_locked" fontsize="h40" color="1" bgcolor="0"/></Layout>
</Splash>
