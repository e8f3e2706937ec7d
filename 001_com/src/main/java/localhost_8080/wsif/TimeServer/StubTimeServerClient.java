/*
 * Reads an optional port name and time zone from the command line, falling back to the defaults,
 * then builds a TimeServicePortTypeStub, selects that port and prints the results of
 * synchronizeTime() and getTimeAtCity().
 */
package localhost_8080.wsif.TimeServer;

public class StubTimeServerClient
{
	public final static String DEFAULT_PORT = "TimeServiceSOAPPort";
	public final static String DEFAULT_TIME_ZONE = "Africa/Nairobi";

    public static void main( String[] args)
	{
		String portName = null;
		String location = null;

		// Arguments fill slots in order: none keeps both defaults, one sets only the port, two set
		// port then time zone; args {"P"} gives port P with Africa/Nairobi.
		if(args.length == 0)
		{
			portName = DEFAULT_PORT;
			location = DEFAULT_TIME_ZONE;
		}
		else if(args.length == 1)
		{
			portName = args[0];
			location = DEFAULT_TIME_ZONE;
		}
		else if(args.length == 2)
		{
			portName = args[0];
			location = args[1];
		}
		else
		{
			String className = StubTimeServerClient.class.getName();

			System.err.println(
				"Usage: java " + className + " [portName] [timeZone]");
			System.err.println(
				"Eg: java " + className
				+ " " + DEFAULT_PORT + " \t- Tests both synchronizeTime() and getTimeAtCity() methods using the SOAP port");
			System.err.println("Default port is " + DEFAULT_PORT );
			System.err.println("Default time zone is " + DEFAULT_TIME_ZONE );
			System.exit(0);
		}
        try
		{
            TimeServicePortTypeStub server = new TimeServicePortTypeStub( null, null);
            server.selectPort( portName );
            System.out.println("Results of port "+ portName 
				+ " calling synchronizeTime()=" + server.synchronizeTime());
            System.out.println("Results of port "+ portName 
				+ " calling getTimeAtCity(\"" + location
				+ "\")=" + server.getTimeAtCity( location));
        }
		catch (Exception e)
		{
            // Any failure is printed and main returns normally; a failure in synchronizeTime()
            // skips the getTimeAtCity() line.
            e.printStackTrace();
        }
    }
}
