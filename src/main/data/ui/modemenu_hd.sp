<Splash>
<Image content="shade"/>
<Layout x="w34" y="h22.8" width="w32" height="h54.4"><Image content="panel"/></Layout>
<Layout x="w35.6" y="h24.4" width="w28.8" height="h9.6"><Label content="gm_pause" fontsize="h60" color="0"/></Layout>
<Layout x="w38" y="h36.4" width="w24" height="h10.4"><Button name="restart"><Layout><Image content="btn"/><Label content="gm_restart" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w38" y="h49.2" width="w24" height="h10.4"><Button name="quit"><Layout><Image content="btnno"/><Label content="gm_quit" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w38" y="h62" width="w24" height="h10.4"><Button name="cancel"><Layout><Image content="btnok"/><Label content="gm_resume" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
