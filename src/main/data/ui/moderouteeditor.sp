<Splash>
<Layout x="w20" y="h1" width="w60" height="h17"><Image content="panel"/></Layout>
<Layout x="w21" y="h2" width="w58" height="h15"><Text name="tip" content="plantflag" fontsize="d2.2" color="0"/></Layout>
<Layout x="w1" y="h87" width="w16" height="h11"><Button name="no"><Layout><Image content="btnno"/><Label content="gm_cancel" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w19" y="h87" width="w20" height="h11"><Button name="delete"><Layout><Image content="btn"/><Label content="gm_delflag" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w82" y="h87" width="w17" height="h11"><Button name="yes"><Layout><Image content="btnok"/><Label content="gm_done" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
