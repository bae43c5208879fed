package fontGenerator;

public final class FontErrorHandler extends ErrorHandler implements RegionReporter
{
    @Override
    public final SourceRegion createRegion(final int start, final int end, final boolean warning) {
        // The region keeps the list being parsed, which is the current source now.
        final SourceRegion region = new ParameterRegion(start, end, warning);
        region.sourceChars = this.currentChars;
        region.sourceName = this.currentName;
        return region;
    }
}
