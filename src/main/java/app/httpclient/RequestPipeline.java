package app.httpclient;

import com.neovisionaries.ws.client.HandshakeReader;

import pipeline.Pipeline;

public final class RequestPipeline extends Pipeline<Object, HttpRequestBuilder> {

    public static final RequestPipeline Companion = null;
    /**
     * The phases are static, so every pipeline instance shares the same phase objects, in the
     * order Before, State, Transform, Render, Send.
     */
    public static final HandshakeReader BEFORE = new HandshakeReader("Before");
    public static final HandshakeReader STATE = new HandshakeReader("State");
    public static final HandshakeReader TRANSFORM = new HandshakeReader("Transform");
    public static final HandshakeReader RENDER = new HandshakeReader("Render");
    public static final HandshakeReader SEND = new HandshakeReader("Send");

    @Override
    public boolean allowsBody() {
        return this.allowsBody;
    }

    public final boolean allowsBody;

    /**
     * The no-argument pipeline reports allowsBody as false.
     */
    public RequestPipeline() {
        this(false);
    }

    public RequestPipeline(boolean allowsBody) {
        super(new HandshakeReader[]{BEFORE, STATE, TRANSFORM, RENDER, SEND});
        this.allowsBody = allowsBody;
    }
}
