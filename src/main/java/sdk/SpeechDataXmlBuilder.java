/*
 * Builds a field-data TemplateElement from one SpeechRecognitionData, copying its field name,
 * type, text, cursor position, utterance id and encoding as attributes and the voice bytes as
 * utterance-data.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechRecognitionData;

class SpeechDataXmlBuilder {
    static TemplateElement toXml(SpeechRecognitionData data) {
        TemplateElement e = new TemplateElement("field-data");
        StringAttributes.putString(e, "field-name", data.getFieldName());
        StringAttributes.putString(e, "field-type", data.getDataType());
        StringAttributes.putString(e, "field-text", data.getText());
        // The cursor position is stored as a variable-length long.
        VarLongAttributes.putVarLong(e, "cursor-position",
                data.getCusrorPosition());

        StringAttributes.putString(e, "utterance-id", data.getVoiceID());
        StringAttributes.putString(e, "utterance-encoding",
                data.getVoiceEncoding());
        e.setAttribute("utterance-data", data.getVoiceData());
        return e;
    }
}
