/*
 * Sets up each new client socket channel with a TLS handler for the stored host and port, a
 * writer-idle timer, the frame decoder and encoder, and the processing handler from NETManager.
 * Inbound bytes pass through ssl, keep_alive, decoder and then process. Outbound messages go
 * through the encoder and then the TLS handler.
 */
package com.vivo.voiceassistant.broker.vrct.netty;

import com.vivo.voiceassistant.broker.NETManager;
import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.utils.SharedPrefsUtil;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;

public class VRCTChannelInitializer extends ChannelInitializer<SocketChannel> {

    private static final String TAG="VRCTChannelInitializer";

    @Override
    public void initChannel(SocketChannel socketChannel) throws SSLException {
        LogUtil.d(TAG,"initChannel socketChannel: "+socketChannel.localAddress() + "  " + socketChannel.remoteAddress());
        // The client context uses the default trust settings, so the server certificate must chain
        // to a trusted root.
        SslContext sslCtx = SslContextBuilder.forClient()
                .build();
        // The engine knows the host that VRCTClient connects to, so the handshake checks that the
        // server's certificate is issued for that host.
        SSLEngine sslEngine = sslCtx.newEngine(socketChannel.alloc(),
                SharedPrefsUtil.getInstance().getHost(), SharedPrefsUtil.getInstance().getPort());
        SSLParameters sslParameters = sslEngine.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslEngine.setSSLParameters(sslParameters);
        sslEngine.setUseClientMode(true);

        ChannelPipeline pipeline = socketChannel.pipeline();
        // Added first so TLS sits next to the socket and every later handler sees plaintext.
        pipeline.addFirst("ssl", new SslHandler(sslEngine));

        // Fires a writer-idle event after getKeepAlive() seconds with no write; the reader and
        // all-idle checks are off (0).
        pipeline.addLast("keep_alive",
                new IdleStateHandler(0, SharedPrefsUtil.getInstance().getKeepAlive(),0));
        // 将字节流转换为自定义对象、将自定义对象转换为字节流
        pipeline.addLast("decoder", new VRCTDecoder());
        // The decoder keeps per-frame state, so each channel needs its own instance; both codec
        // handlers are created per channel here.
        pipeline.addLast("encoder", new VRCTEncoder());

        pipeline.addLast("process", NETManager.getInstance().createProcess());
    }

}
