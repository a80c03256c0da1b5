/*
 * Ktor pipeline over a request builder whose phases run in the fixed order Before, State,
 * Transform, Render, Send, as passed to the superclass.
 */
package app.httpclient;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.util.pipeline.PipelinePhase;

import io.ktor.util.pipeline.Pipeline;

public final class RequestPipeline extends Pipeline<Object, HttpRequestBuilder> {

    public static final RequestPipeline Companion = null;
    /**
     * The phase objects are static, so every instance of this pipeline shares the same phase
     * objects.
     */
    public static final PipelinePhase BEFORE = new PipelinePhase("Before");
    public static final PipelinePhase STATE = new PipelinePhase("State");
    public static final PipelinePhase TRANSFORM = new PipelinePhase("Transform");
    public static final PipelinePhase RENDER = new PipelinePhase("Render");
    public static final PipelinePhase SEND = new PipelinePhase("Send");

    /**
     * Reports the constructor flag, which the no-argument constructor sets to false.
     */
    @Override
    public boolean getDevelopmentMode() {
        return this.allowsBody;
    }

    public final boolean allowsBody;

    public RequestPipeline() {
        this(false);
    }

    public RequestPipeline(boolean allowsBody) {
        super(new PipelinePhase[]{BEFORE, STATE, TRANSFORM, RENDER, SEND});
        this.allowsBody = allowsBody;
    }
}
