package app.httpclient;

import com.neovisionaries.ws.client.HandshakeReader;

import pipeline.Pipeline;

public final class ResponsePipeline extends Pipeline<Object, HttpRequestBuilder> {

    public static final ResponsePipeline Companion = null;
    /**
     * The phases are static, so all instances share the same phase objects, in the order Before,
     * State, Monitoring, Engine, Receive.
     */
    public static final HandshakeReader BEFORE = new HandshakeReader("Before");
    public static final HandshakeReader STATE = new HandshakeReader("State");
    public static final HandshakeReader MONITORING = new HandshakeReader("Monitoring");
    public static final HandshakeReader ENGINE = new HandshakeReader("Engine");
    public static final HandshakeReader RECEIVE = new HandshakeReader("Receive");

    @Override
    public boolean allowsBody() {
        return this.allowsBody;
    }

    public final boolean allowsBody;

    /**
     * The no-argument pipeline reports allowsBody as false.
     */
    public ResponsePipeline() {
        this(false);
    }

    public ResponsePipeline(boolean allowsBody) {
        super(new HandshakeReader[]{BEFORE, STATE, MONITORING, ENGINE, RECEIVE});
        this.allowsBody = allowsBody;
    }
}
