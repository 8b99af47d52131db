<Splash>
<Layout name="viewer">
<Layout x="w20" y="h1" width="w60" height="h12"><Image content="panel"/></Layout>
<Layout x="w21" y="h2" width="w58" height="h10"><Text name="tip" content="trainnets" fontsize="d2.2" color="0"/></Layout>
<Layout x="w1" y="h1" width="w15" height="h11"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout name="starttrain"><Layout x="w80" y="h1" width="w19" height="h11"><Button name="button_startrain"><Layout><Image content="btnok"/><Label content="gm_start" fontsize="h42" color="5"/></Layout></Button></Layout></Layout>
<Layout x="w1" y="h87" width="w15" height="h11"><Button name="previous"><Layout><Image content="btn"/><Label content="gm_prev" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w18" y="h87" width="w15" height="h11"><Button name="conf"><Layout><Image content="btn"/><Label content="gm_cars" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w35" y="h87" width="w15" height="h11"><Button name="map"><Layout><Image content="btn"/><Label content="gm_route" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w67" y="h87" width="w15" height="h11"><Button name="delete"><Layout><Image content="btnno"/><Label content="gm_delete" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w84" y="h87" width="w15" height="h11"><Button name="next"><Layout><Image content="btn"/><Label content="gm_next" fontsize="h42" color="5"/></Layout></Button></Layout>
</Layout>
<Layout name="question">
<Layout x="w20" y="h1" width="w60" height="h12"><Image content="panel"/></Layout>
<Layout x="w21" y="h1" width="w58" height="h12"><Label content="gm_deltrain" fontsize="h50" color="0"/></Layout>
<Layout x="w1" y="h44" width="w17" height="h12"><Button name="yes"><Layout><Image content="btnno"/><Label content="gm_yes" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w82" y="h44" width="w17" height="h12"><Button name="no"><Layout><Image content="btnok"/><Label content="gm_no" fontsize="h42" color="5"/></Layout></Button></Layout>
</Layout>
</Splash>
