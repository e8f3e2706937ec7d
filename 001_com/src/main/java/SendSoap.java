import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SendSoap {
  public static void main(String[] args) {
    if(args.length<2){
      System.out.println("Proszę podać adres URL i nazwę pliku");
      System.exit(0);
    }
    try{
      URL url = new URL(args[0]);
      File f = new File( args[1] );

      // otwórz połączenie z serverem
      URLConnection urlconn = url.openConnection();
      // ustaw odpowiednie pola nagłówka HTTP
      urlconn.setDoOutput(true);
      urlconn.setRequestProperty( "Content-type", "text/xml" );
      urlconn.setRequestProperty("Content-length", ""+f.length() );
      urlconn.setRequestProperty("SOAPAction", "\"\"");
      // otwórz strumień wyjściowy w celu wysłania żądania
      OutputStream os = urlconn.getOutputStream();
      FileInputStream fs= new FileInputStream( f );
      // wyślij żądanie
      byte[] buf=new byte[4096];
      int read;
      while((read=fs.read(buf))>0){
        os.write(buf,0,read);
      }
      fs.close();
      os.close();
      // otwórz strumień wejściowy w celu odebrania odpowiedzi
      InputStream is = urlconn.getInputStream();
      // odbierz odpowiedź
      while((read=is.read(buf))>0){
        System.out.write(buf,0,read);
      }
      is.close();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
}
