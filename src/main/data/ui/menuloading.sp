<Splash>
 <Image content="loadbg"/>
 <Layout x="w25" y="h40" width="w50" height="h20">
  <Center ratio="4"><Image content="loading"/></Center>
 </Layout>
</Splash>
