<Splash>
<Layout x="w27.5" y="h0.75" width="w45" height="h12.75"><Image content="panel"/></Layout>
<Layout x="w28.25" y="h1.5" width="w43.5" height="h11.25"><Text name="tip" content="plantflag" fontsize="d1.65" color="0"/></Layout>
<Layout x="w0.75" y="h90.25" width="w12" height="h8.25"><Button name="no"><Layout><Image content="btnno"/><Label content="gm_cancel" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w14.25" y="h90.25" width="w15" height="h8.25"><Button name="delete"><Layout><Image content="btn"/><Label content="gm_delflag" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w86.5" y="h90.25" width="w12.75" height="h8.25"><Button name="yes"><Layout><Image content="btnok"/><Label content="gm_done" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
