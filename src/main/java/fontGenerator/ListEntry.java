/*
 * Holds one entry of a list file: its trimmed parameters, the source region of each parameter, the
 * classpath rules and the reporter. createRequest turns the first parameter into a
 * FontFileRequest.
 */
package fontGenerator;

public final class ListEntry
{
    private final ListFile source;
    private final String[] parts;
    private final SourceRegion[] paramTokens;
    private final ClasspathEntry[] rules;
    private final RegionReporter tokenSource;
    
    public ListEntry(final ListFile source, final String[] parts, final SourceRegion[] paramTokens, final ClasspathEntry[] rules, final RegionReporter tokenSource) {
        this.source = source;
        this.parts = parts;
        this.paramTokens = paramTokens;
        this.rules = rules;
        this.tokenSource = tokenSource;
    }
    
    public final String[] getParts() {
        return this.parts;
    }
    
    public final SourceRegion[] getParamTokens() {
        return this.paramTokens;
    }
    
    @Override
    public final String toString() {
        final StringBuffer b = new StringBuffer();
        int i = -1;
        while (++i < this.parts.length) {
            b.append("[param ");
            b.append(i);
            b.append("] ");
            b.append(this.parts[i]);
            b.append('\n');
        }
        return b.toString();
    }
    
    public final ListFile getSource() {
        return this.source;
    }
    
    public final FontFileRequest createRequest() {
        final String path = ListParser.normalizePath(this.parts);
        ClasspathEntry matchingRule = null;
        // Rules are tried in array order, and the first one that matches wins.
        for (final ClasspathEntry rule : this.rules) {
            if (rule.matches(path)) {
                matchingRule = rule;
                break;
            }
        }
        if (matchingRule == null) {
            final RegionReporter tokenSource = this.tokenSource;
            final SourceRegion h = this.paramTokens[0];
            // Sets code 6 on parameter 0's region itself, changing the same region object that
            // getParamTokens returns, then reports it and returns null.
            h.code = 6;
            tokenSource.report(h);
            return null;
        }
        final FontFileRequest request = new FontFileRequest(matchingRule, path);
        return request;
    }
}
