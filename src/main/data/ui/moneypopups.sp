<Splash>
<Label name="p1" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p2" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p3" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p4" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p5" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p6" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p7" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p8" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p9" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p10" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p11" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p12" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p13" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p14" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p15" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p16" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p17" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p18" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p19" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
<Label name="p20" content="money" fontsize="d3" align="left" color="7" bgcolor="0"/>
</Splash>
