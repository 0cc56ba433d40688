/*
 * Loads a text index of images, then decodes images on request from shared bin files. load must
 * run first: it skips the first line, then parses up to 152 '|'-separated records into parallel
 * arrays. getImage finds a record by its trimmed name and decodes from its bin file's bytes. Those
 * bytes are kept in data, keyed by currentName, so images from the same file reuse one read; clear
 * drops them.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageBank
{
	byte[]      data;
	String[]    names;
	String[]    fileNames;
	String      currentName;
	int[]       widths,heights;
	int         count;

	public ImageBank()
	{
	}

	public void load(String path)
	{
		byte[] cachedData=readResource(path);
		int    pos        =0;
		
		//первая строка пропускается
		String s="";
		while((char)cachedData[pos]!='\n')
			s=s+(char)cachedData[pos++];
		pos++;
		
		//далее идут 152 записи по 4 значения, разделённых '|'
		//1. название изображения
		//2. имя bin файла
		//3. ширина картинки
		//4. высота картинки
		count     =152;
		names     =new String[count];
		fileNames =new String[count];
		widths    =new int   [count];
		heights   =new int[count];
		data      =null;
		currentName=null;
        
        int i=0;
        System.out.println(heights.length);
        System.out.println("data "+cachedData.length);
		while(true)
		{
			try
			{
				s="";
				while(pos<cachedData.length && i<152)
				{
					s="";
					//название изображения
					while((char)cachedData[pos]!='|')
						s=s+(char)cachedData[pos++];
					pos++;
					names[i]=s;
					
					//имя bin файла, содержащего изображение
					s="";
					while((char)cachedData[pos]!='|')
						s=s+(char)cachedData[pos++];
					pos++;
					fileNames[i]=s;
					
					//ширина
					s="";
					while((char)cachedData[pos]!='|')
						s=s+(char)cachedData[pos++];
					pos++;
					widths[i]=Integer.parseInt(s);
					
					//Высота
					s="";
					while((char)cachedData[pos]!='|')
						s=s+(char)cachedData[pos++];
					pos++;
					heights[i]=Integer.parseInt(s);
					
					//разделитель записей
					pos++;
					i++;
				}
			}
			catch(Exception e)
			{
				//при ошибке разбор продолжается с текущей позиции
				System.out.println("error "+e.toString());
				// A failed field, such as a non-number in parseInt, leaves pos past its '|', so
				// the restarted loop resumes at the next field with i unchanged.
				continue;
			}
			cachedData=null;
			s=null;
			return;
		}
	}

	//возвращаем изображение по его названию
	public Image getImage(String name)
	{
		int i=0;
		while(i<count && (names[i]==null || !names[i].trim().equals(name)))
			i++;
		if(i>=count)
			return Image.createImage(1,1);

		// Only one bin file is held. The old array is released and gc requested before reading the
		// new one, so two files are never kept in memory together.
		if(!fileNames[i].equals(currentName))
		{
			data=null;
			currentName=null;
			System.gc();
			Thread.yield();
			data=readResource("/image/"+fileNames[i]);
			currentName=fileNames[i];
		}
		// The third and fourth fields are passed as offset and length into the file's bytes, which
		// lets one bin file hold several images.
		return Image.createImage(data,widths[i],heights[i]);
	}

	public void clear()
	{
		data=null;
	}

	public byte[] readResource(String fileName)
	{                    
		InputStream                  stream =null;
		ByteArrayOutputStream        bs     =null;

		byte[] readedData;
		try
		{
			stream=getClass().getResourceAsStream(fileName);
			bs=new ByteArrayOutputStream();
			int ch=stream.read();
			while(ch>=0)
			{
				bs.write(ch);
				ch=stream.read();
			}
			readedData=bs.toByteArray();
		}
		catch(Exception e)
		{
			readedData=null;
		}
		// Closing sits in its own try, so a null stream from a missing resource is ignored and
		// null is returned.
		try
		{
			stream.close();
		}
		catch(Exception e)
		{
		}
		bs=null;
		stream=null;
		return readedData;
	}
}
