<Splash>
<Image content="shade"/>
<Layout x="w30" y="h16" width="w40" height="h68"><Image content="panel"/></Layout>
<Layout x="w32" y="h18" width="w36" height="h12"><Label content="gm_pause" fontsize="h60" color="0"/></Layout>
<Layout x="w35" y="h33" width="w30" height="h13"><Button name="restart"><Layout><Image content="btn"/><Label content="gm_restart" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w35" y="h49" width="w30" height="h13"><Button name="quit"><Layout><Image content="btnno"/><Label content="gm_quit" fontsize="h42" color="5"/></Layout></Button></Layout>
<Layout x="w35" y="h65" width="w30" height="h13"><Button name="cancel"><Layout><Image content="btnok"/><Label content="gm_resume" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
