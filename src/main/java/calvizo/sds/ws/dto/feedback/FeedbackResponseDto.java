package calvizo.sds.ws.dto.feedback;

/**
 * The result type of FeedbackSendingTask. The reply carries only a status, which FeedbackParser
 * checks, so this holds nothing.
 */
public class FeedbackResponseDto {
}
