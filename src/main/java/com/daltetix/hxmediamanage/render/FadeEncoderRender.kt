package com.daltetix.hxmediamanage.render

/**
 * Cross-fade: each pixel mixes the two images by the transition weight.
 */
class FadeEncoderRender : BaseEncodeRender() {
    override fun getFragmentShader(): String = """
        precision mediump float;
        varying vec2 vTexCoord;
        uniform sampler2D uTexture0;
        uniform sampler2D uTexture1;
        uniform float uOffset;
        void main() {
            gl_FragColor = mix(texture2D(uTexture0, vTexCoord), texture2D(uTexture1, vTexCoord), uOffset);
        }
    """
}
