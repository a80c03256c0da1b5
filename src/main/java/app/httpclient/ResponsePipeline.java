/*
 * Ktor pipeline with an Object subject and a request-builder context, whose phases run in the
 * fixed order Before, State, Monitoring, Engine, Receive.
 */
package app.httpclient;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.util.pipeline.PipelinePhase;

import io.ktor.util.pipeline.Pipeline;

public final class ResponsePipeline extends Pipeline<Object, HttpRequestBuilder> {

    public static final ResponsePipeline Companion = null;
    /**
     * The phases are static fields, so all instances share the same phase objects.
     */
    public static final PipelinePhase BEFORE = new PipelinePhase("Before");
    public static final PipelinePhase STATE = new PipelinePhase("State");
    public static final PipelinePhase MONITORING = new PipelinePhase("Monitoring");
    public static final PipelinePhase ENGINE = new PipelinePhase("Engine");
    public static final PipelinePhase RECEIVE = new PipelinePhase("Receive");

    /**
     * Returns allowsBody, which is false unless the boolean constructor is given true.
     */
    @Override
    public boolean getDevelopmentMode() {
        return this.allowsBody;
    }

    public final boolean allowsBody;

    public ResponsePipeline() {
        this(false);
    }

    public ResponsePipeline(boolean allowsBody) {
        super(new PipelinePhase[]{BEFORE, STATE, MONITORING, ENGINE, RECEIVE});
        this.allowsBody = allowsBody;
    }
}
