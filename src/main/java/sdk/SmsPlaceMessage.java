package sdk;

import com.jalnetec.nb.sms.PlaceMessageInfo;
import com.jalnetec.util.DateTimeUtil;

/**
 * Package-private setters let SmsDispatcher fill the fields inherited from PlaceMessageInfo. Only
 * setTime changes its input: it receives GPS time and stores the Java time that DateTimeUtil
 * converts it to.
 */
class SmsPlaceMessage extends PlaceMessageInfo
{
    void setTime(long time)
    {
        this.time = DateTimeUtil.getJavaTimeFromGPSTime(time);
    }

    void setSenderPhoneNumber(String senderPhoneNumber)
    {
        this.senderPhoneNumber = senderPhoneNumber;
    }

    void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }

    void setTotalNumber(int totalNumber)
    {
        this.totalNumber = totalNumber;
    }

    void setGeneration(long generation)
    {
        this.generation = generation;
    }

    void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    void setUserMessage(String userMessage)
    {
        this.userMessage = userMessage;
    }
}
