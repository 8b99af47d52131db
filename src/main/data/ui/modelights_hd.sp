<Splash>
<Layout x="w26.75" y="h90.25" width="w46.5" height="h8.25"><Image content="bar"/><Label content="gm_signaltip" fontsize="h36" color="1"/></Layout>
<Layout x="w88" y="h90.25" width="w11.25" height="h8.25"><Button name="exit"><Layout><Image content="btn"/><Label content="gm_back" fontsize="h42" color="5"/></Layout></Button></Layout>
</Splash>
