/*
 * Turns one parsed list entry into a FontRequest. The steps run in order: resolve the font path
 * against the classpath rules, load the font, parse the optional range list, then parse the
 * optional bits per pixel. Each failure adds a diagnostic against the list file, which setCurrent
 * has just selected, and returns null. At most three parameters are used.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public final class FontEntryFactory
{
    /**
     * The only bits-per-pixel values accepted; isValidSize checks against this list.
     */
    private static final int[] validSizes = new int[] { 1, 2, 4, 8 };
    
    private final DiagnosticLog reporter;
    
    public FontEntryFactory(final DiagnosticLog reporter) {
        this.reporter = reporter;
    }

/**
 * Parameter 0 is the font path, 1 an optional ';'-separated list of character ranges and 2 an
 * optional bits per pixel.
 */
public final FontRequest create(final ListEntry request) {
        final ListFile source = request.getSource();
        this.reporter.setCurrent(source.getChars(), source.getPath());
        final String[] param = request.getParts();
        final SourceRegion[] paramRegions = request.getParamTokens();
        if (param.length > 3) {
            // A fourth parameter only adds a warning, and processing continues.
            this.reporter.addCurrent(paramRegions[3].unusedWarning());
        }
        final FontFileRequest fontFileReq = request.createRequest();
        // createRequest has already reported the unmatched path through the entry's own reporter,
        // so this returns without adding another diagnostic.
        if (fontFileReq == null) {
            return null;
        }
        final Font font = loadFont(fontFileReq);
        if (font == null) {
            // A font that cannot be loaded is reported on the path parameter's region.
            this.reporter.addCurrent(paramRegions[0].loadError());
            return null;
        }
        CharRange[] ranges = null;
        try {
            if (param.length > 1 && param[1] != null) {
                final String[] rangeTexts = param[1].trim().split(";");
                final ArrayList list = new ArrayList();
                int k = rangeTexts.length;
                // Walks the ranges from last to first, so the list holds them in reverse of their
                // written order.
                while (--k >= 0) {
                    final String st = rangeTexts[k].trim();
                    final int begin = st.indexOf('(');
                    if (begin == -1) {
                        // A bare name that addStyle rejects is handed to addPlainStyle.
                        if (!FontStyles.addStyle(list, st, null)) {
                            FontStyles.addPlainStyle(list, st);
                        }
                    }
                    else {
                        // style written as name(parameter)
                        final String styleName = st.substring(0, begin).trim();
                        // The parameter keeps its closing ')' here. For "bold(3)" the name is
                        // "bold" and the parameter is "3)", and only "3" is passed on once the ')'
                        // check below has passed.
                        final String parameter = st.substring(begin + 1, st.length()).trim();
                        final int end = parameter.length();
                        if (end == 0 || parameter.charAt(end - 1) != ')') {
                            throw new ParseException(parameter, 0);
                        }
                        if (!FontStyles.addStyle(list, styleName, parameter.substring(0, end - 1))) {
                            // A name(parameter) form whose name addStyle rejects is a parse error.
                            throw new ParseException(st, 0);
                        }
                    }
                }
                // An empty range list leaves ranges null rather than an empty array.
                if (list.size() != 0) {
                    ranges = (CharRange[]) list.toArray(new CharRange[0]);
                }
            }
        }
        catch (ParseException e) {
            // Every range parse error is reported on the second parameter's region, using the
            // exception's message.
            this.reporter.addCurrent(((ParameterRegion)paramRegions[1]).withMessage(e.getMessage()));
            return null;
        }
        // Default bits per pixel when the third parameter is absent.
        int bpp = 1;
        if (param.length > 2) {
            try {
                final int v = Integer.parseInt(param[2]);
                // The value can parse and still be rejected: "3" is a number, but it is not one of
                // 1, 2, 4 or 8, so diagnostic code 17 is set on the third parameter's region.
                if (!isValidSize(v)) {
                    final ParameterRegion sizeRegion = (ParameterRegion)paramRegions[2];
                    sizeRegion.code = 17;
                    this.reporter.addCurrent(sizeRegion);
                    return null;
                }
                bpp = v;
            }
            catch (NumberFormatException e2) {
                // Text that is not a number, such as "two", is reported with the message of the
                // parse exception.
                this.reporter.addCurrent(((ParameterRegion)paramRegions[2]).withMessage(e2.getMessage()));
                return null;
            }
        }
        // The request carries the normalized form of parameter 0, that parameter's region and the
        // list file's path, so later stages can report against the entry.
        return new FontRequest(font, fontFileReq.toString(), ranges, bpp, ListParser.normalizePath(param), (ParameterRegion)paramRegions[0], source.getPath());
    }
    
    private static boolean isValidSize(final int v) {
        int k = 0;
        while (k < FontEntryFactory.validSizes.length) {
            if (FontEntryFactory.validSizes[k] == v) {
                return true;
            }
            ++k;
        }
        return false;
    }
    
    /**
     * Only an IOException becomes null; any other exception from the loader propagates to the
     * caller.
     */
    private static Font loadFont(final FontFileRequest request) {
        try {
            return com.fenreren.generator.font.format.FontLoader.load(request);
        }
        catch (IOException ex) {
            return null;
        }
    }
}
