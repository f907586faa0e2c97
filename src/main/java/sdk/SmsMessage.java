package sdk;

/**
 * A decoded SMS from the server: its fields in order; field 1 is the type.
 */
public class SmsMessage
{
    private String[] fields;

    public SmsMessage(String[] fields)
    {
        this.fields = fields;
    }

    public int getType()
    {
        return Integer.parseInt(fields[1]);
    }

    public String getField(int index)
    {
        return fields[index];
    }
}
