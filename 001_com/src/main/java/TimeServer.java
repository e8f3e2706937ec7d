/*
 * Offers two time queries, each of which logs its call to standard output. One returns the current
 * epoch milliseconds, and the other returns the current date and time in a named time zone in FULL
 * style.
 */
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeServer {

  public long synchronizeTime () {
    System.out.println("Wywołanie synchronizeTime()");
    Date d = new Date();
    return d.getTime();
  }

  public String getTimeAtCity (String cityCode) {
    System.out.println("Wywołanie getTimeAtCity("+cityCode+")");
    // TimeZone.getTimeZone returns GMT for an unrecognized ID.
    TimeZone tz = TimeZone.getTimeZone(cityCode);
    GregorianCalendar gc = new GregorianCalendar(tz);
    DateFormat df =
          DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL);
    df.setCalendar(gc);
    return df.format(gc.getTime());
  }
}
