<Splash>
<Layout x="w19" y="h87" width="w62" height="h11"><Image content="bar"/><Label content="gm_signaltip" fontsize="h36" color="1"/></Layout>
<Layout x="w84" y="h87" width="w15" height="h11"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
