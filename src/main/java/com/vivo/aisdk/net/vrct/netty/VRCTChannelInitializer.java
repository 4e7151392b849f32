/*
 * Builds the pipeline for each new client socket: a TLS client engine aimed at the stored host and
 * port, an idle timer keyed to the stored keep-alive interval, the frame decoder and encoder, and
 * last the message processor from NETManager. Netty calls initChannel once per channel, so every
 * connection gets its own VRCTDecoder, whose per-frame fields must not be shared between channels.
 */
package com.vivo.aisdk.net.vrct.netty;

import com.vivo.aisdk.net.NETManager;
import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.utils.SharedPrefsUtil;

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

    private static final String TAG = "VRCTChannelInitializer";

    @Override
    protected void initChannel(SocketChannel socketChannel) throws SSLException {
        LogUtil.d(TAG, "initChannel socketChannel: " + socketChannel.localAddress() + "  " + socketChannel.remoteAddress());
        // A client context built with no trust settings checks the server certificate against the
        // JVM's default trust store; it is rebuilt for every channel.
        SslContextBuilder sslContextBuilder = SslContextBuilder.forClient();
        SslContext sslContext = sslContextBuilder.build();

        // 初始化SSLEngine
        // The engine knows the host that VRCTClient connects to, so the handshake checks that the
        // server's certificate is issued for that host.
        SSLEngine sslEngine = sslContext.newEngine(socketChannel.alloc(),
                SharedPrefsUtil.getInstance().getHost(), SharedPrefsUtil.getInstance().getPort());
        SSLParameters sslParameters = sslEngine.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslEngine.setSSLParameters(sslParameters);
        // Marks this side as the one that starts the TLS handshake.
        sslEngine.setUseClientMode(true);

        ChannelPipeline pipeline = socketChannel.pipeline();
        // addFirst keeps TLS at the head, so inbound bytes are decrypted before the decoder sees
        // them, and encoded frames are encrypted last on the way out.
        pipeline.addFirst("ssl", new SslHandler(sslEngine));
        // Reader and all-idle checks are off (0); only a writer-idle event fires, after
        // getKeepAlive() seconds with no write, and VRCTProcess answers it with a ping or a
        // disconnect.
        pipeline.addLast("keep_alive", new IdleStateHandler(0,
                SharedPrefsUtil.getInstance().getKeepAlive(), 0));
        pipeline.addLast("decoder", new VRCTDecoder());
        pipeline.addLast("encoder", new VRCTEncoder());
        // Added last so it receives decoded Message objects; inbound order is ssl, keep_alive,
        // decoder, process, while outbound writes pass the encoder and then ssl.
        pipeline.addLast("process", NETManager.getInstance().createProcess());
    }
}
