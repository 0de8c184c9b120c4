package ag.sportradar.android.livescore.base;

/**
 * Told when the work an app runs in {@link SRLivescore#doAdditionalWork} has finished, so the
 * splash can go on to the next screen.
 */
public interface IAdditionalWorkCallback {
    void additionalWorkCompleted();
}
