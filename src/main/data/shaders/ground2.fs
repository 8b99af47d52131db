#version 100
precision mediump float;
uniform sampler2D sampler1;
uniform sampler2D sampler2;
uniform sampler2D sampler5;
varying vec2 uv;
varying vec3 lpos;
varying float h;
void main() {
	vec4 c = mix(texture2D(sampler1, uv), texture2D(sampler2, uv), smoothstep(0.5, 2.5, h));
	float lit = step(lpos.z - 0.01, texture2D(sampler5, lpos.xy).r);
	gl_FragColor = vec4(c.rgb * (0.6 + 0.4 * lit), 1.0);
}
