package fontGenerator;

public final class FontErrorHandler extends ErrorHandler implements RegionReporter
{
    @Override
    public final SourceRegion createRegion(final int start, final int end, final boolean warning) {
        return new ParameterRegion(start, end, warning);
    }
}
