/*
 * Reads dialog button layouts from an XML file with a pull parser and returns them sorted by id.
 * Each button start tag begins a fresh DialogButtonConfig whose id comes from the tag's first
 * attribute. The width, height, x, y and soundpath child tags fill its fields, and the button end
 * tag appends it to the list. A parse error is caught after the stream is closed, so the caller
 * gets the buttons completed before the failure; only a failing close escapes as IOException. A
 * null path or a missing file yields an empty list.
 */
package app.secure.util;

import android.content.Context;
import android.util.Xml;

import com.media.xinhua.model.entity.DialogButtonConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ButtonConfigParser {
    public static List<DialogButtonConfig> loadButtonConfigs(Context context, String xmlPath) throws IOException {
        List<DialogButtonConfig> buttonConfigs = new ArrayList<>();
        if (xmlPath == null) {
            return sortById(buttonConfigs);
        }
        File file = new File(xmlPath);
        // Child tags that appear before any button tag write into this placeholder instead of
        // failing. It is replaced at each button start.
        DialogButtonConfig dialogButtonConfig = new DialogButtonConfig();
        if (!file.exists())
            return buttonConfigs;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(xmlPath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        buttonConfigs = new ArrayList<>();
                        break;

                    case XmlPullParser.END_TAG:
                        final String endTagName = xmlPullParser.getName();
                        // Adding on the end tag rather than the start tag means each entry already
                        // holds all of its child values.
                        if ("button".equals(endTagName)) {
                            buttonConfigs.add(dialogButtonConfig);
                        }
                        break;

                    case XmlPullParser.START_TAG:
                        final String startTagName = xmlPullParser.getName();
                        if ("button".equals(startTagName)) {
                            dialogButtonConfig = new DialogButtonConfig();
                            // getAttributeValue(0) reads the first attribute whatever its name. A
                            // button with no attributes, or with a non-numeric first attribute,
                            // throws and ends parsing through the catch.
                            dialogButtonConfig.setId(Integer.parseInt(xmlPullParser.getAttributeValue(0).trim()));
                        } else if ("width".equals(startTagName)) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag. The loop's next() then moves past it, so the
                            // switch never sees the end tag of width, height, x, y or soundpath.
                            dialogButtonConfig.setWidth(Float.parseFloat(xmlPullParser.nextText().trim()));
                        } else if ("height".equals(startTagName)) {
                            dialogButtonConfig.setHeight(Float.parseFloat(xmlPullParser.nextText().trim()));
                        } else if ("x".equals(startTagName)) {
                            dialogButtonConfig.setX(Float.parseFloat(xmlPullParser.nextText().trim()));
                        } else if ("y".equals(startTagName)) {
                            dialogButtonConfig.setY(Float.parseFloat(xmlPullParser.nextText().trim()));
                        } else if ("soundpath".equals(startTagName)) {
                            dialogButtonConfig.setSoundFilePath(xmlPullParser.nextText().trim());
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            inputStream.close();

        } catch (Exception e) {
            if (inputStream != null) {
                inputStream.close();
            }
            e.printStackTrace();
        }

        return sortById(buttonConfigs);
    }

    public static List<DialogButtonConfig> sortById(List<DialogButtonConfig> buttonConfigs) {
        // Bubble sort in place on ascending id. It mutates and returns the same list, and equal
        // ids keep their file order because only strictly greater neighbours swap. Ids 3,1,2
        // become 1,3,2 and then 1,2,3 in the first pass.
        for (int i = 0; i < buttonConfigs.size(); i++) {
            for (int j = 0; j < buttonConfigs.size() - i - 1; j++) {
                if (buttonConfigs.get(j).getId() > buttonConfigs.get(j + 1).getId()) {
                    DialogButtonConfig temp = buttonConfigs.get(j);
                    buttonConfigs.set(j, buttonConfigs.get(j + 1));
                    buttonConfigs.set(j + 1, temp);
                }
            }
        }
        return buttonConfigs;
    }
}
