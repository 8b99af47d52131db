<Splash>
 <Image content="rewardbg"/>
 <Layout x="w10" y="h4" width="w80" height="h14"><Label name="name" fontsize="h60" color="2" bgcolor="0"/></Layout>
 <Layout name="reward" x="w25" y="h20" width="w50" height="h44"/>
 <Layout name="counter" x="w20" y="h66" width="w60" height="h12"><Image content="cardbg"/></Layout>
 <Layout x="w35" y="h82" width="w30" height="h14">
  <Button name="rwdexit"><Layout><Image content="btnplay"/><Label content="mm_continue" fontsize="h50" color="5" bgcolor="0"/></Layout></Button>
 </Layout>
</Splash>
