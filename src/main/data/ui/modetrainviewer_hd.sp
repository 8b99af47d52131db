<Splash>
<Layout name="viewer">
<Layout x="w27.5" y="h0.75" width="w45" height="h9"><Image content="panel"/></Layout>
<Layout x="w28.25" y="h1.5" width="w43.5" height="h7.5"><Text name="tip" content="trainnets" fontsize="d1.65" color="0"/></Layout>
<Layout x="w0.75" y="h0.75" width="w11.25" height="h8.25"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout name="starttrain"><Layout x="w85" y="h0.75" width="w14.25" height="h8.25"><Button name="button_startrain"><Layout><Image content="btnok"/><Label content="gm_start" fontsize="h42" color="5"/></Layout></Button></Layout></Layout>
<Layout x="w0.75" y="h90.25" width="w11.25" height="h8.25"><Button name="previous"><Layout><Image content="btn"/><Label content="gm_prev" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w13.5" y="h90.25" width="w11.25" height="h8.25"><Button name="conf"><Layout><Image content="btn"/><Label content="gm_cars" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w26.25" y="h90.25" width="w11.25" height="h8.25"><Button name="map"><Layout><Image content="btn"/><Label content="gm_route" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w75.25" y="h90.25" width="w11.25" height="h8.25"><Button name="delete"><Layout><Image content="btnno"/><Label content="gm_delete" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w88" y="h90.25" width="w11.25" height="h8.25"><Button name="next"><Layout><Image content="btn"/><Label content="gm_next" fontsize="h42" color="5"/></Layout></Button></Layout>
</Layout>
<Layout name="question">
<Layout x="w27.5" y="h0.75" width="w45" height="h9"><Image content="panel"/></Layout>
<Layout x="w28.25" y="h0.75" width="w43.5" height="h9"><Label content="gm_deltrain" fontsize="h50" color="0"/></Layout>
<Layout x="w0.75" y="h45.5" width="w12.75" height="h9"><Button name="yes"><Layout><Image content="btnno"/><Label content="gm_yes" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w86.5" y="h45.5" width="w12.75" height="h9"><Button name="no"><Layout><Image content="btnok"/><Label content="gm_no" fontsize="h42" color="5"/></Layout></Button></Layout>
</Layout>
</Splash>
