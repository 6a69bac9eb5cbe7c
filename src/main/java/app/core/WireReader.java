package app.core;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import it.dv.pocket.engine.R;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;
import outline.OutlineItem;
import com.itextpdf.text.io.RandomAccessSource;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.SimpleBookmark;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers for reading document outlines, launching activities with a zoom animation and decoding wire-format data.
 */
public class WireReader
{
  /**
   * Parses PDF to build outline list from catalog's outlines tree.
   */
  public static OutlineItem[] readOutlines(String filePath) throws IOException
  {
    List<HashMap<String, Object>> kids = null;
    List<OutlineItem> toc = new ArrayList<>();

    Context app = AppState.app;
    ContentResolver resolver = app.getContentResolver();

    ParcelFileDescriptor descriptor = resolver.openFileDescriptor(Uri.parse(filePath), "r");
    if (descriptor != null)
    {
      FileDescriptor fd = descriptor.getFileDescriptor();
      FileInputStream fis = new FileInputStream(fd);

      FileChannel channel = fis.getChannel();
      // iText's reader over the file's channel; the outline tree comes from SimpleBookmark.
      RandomAccessSource input = new RandomAccessSourceFactory().createBestSource(channel);
      PdfReader parser = new PdfReader(new RandomAccessFileOrArray(input), null);
      kids = SimpleBookmark.getBookmark(parser);
      // Flatten tree into the list
      if (kids != null)
      {
        for (HashMap<String, Object> kid : kids)
        {
          collectOutlines(kid, toc, 1);
        }
      }
      parser.close();
    }
    return toc.toArray(new OutlineItem[toc.size()]);
  }

  /**
   * Parses PDF outline tree.
   */
  public static void collectOutlines(HashMap<String, Object> kid, List<OutlineItem> tableOfContents, int level)
  {
    Object val = kid.get("Action");
    // SimpleBookmark marks an entry that points at a page of this document with "GoTo".
    if ("GoTo".equals(val))
    {
      String page = (String) kid.get("Page");
      if (page != null)
      {
        OutlineItem item = new OutlineItem(level, (String) kid.get("Title"), Integer.parseInt(page.split(" ")[0], 10));
        tableOfContents.add(item);
      }
    }
    List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) kid.get("Kids");
    if (list != null)
    {
      for (HashMap<String, Object> innerKid : list)
      {
        collectOutlines(innerKid, tableOfContents, level + 1);
      }
    }
  }

  public static void startActivityForResultWithZoom(Class<?> next, Bundle options, BasicMenuActivity callback, ActivityResultLauncher<Intent> launcher, int request)
  {
    Intent intent = new Intent(callback, next);
    if (options != null)
    {
      intent.putExtras(options);
    }
    callback.savedState = request;
    launcher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(callback, R.anim.zoom_enter, R.anim.zoom_exit));
  }

  public static boolean isEmpty(CharSequence sequence)
  {
    return sequence == null || sequence.length() == 0;
  }

  public static void startActivityWithZoom(Class<?> next, Bundle options, Activity callback)
  {
    Intent intent = new Intent(callback, next).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    if (options != null)
    {
      intent.putExtras(options);
    }
    callback.startActivity(intent);
    callback.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
  }

  /* Out of the build: protobuf-lite ArrayDecoders internals (served as com.google.protobuf:protobuf-javalite)
     that the decompiler merged into this class; no app code calls them. They stay in the tree as they were.
  public static int readVarint32(byte[] buffer, int start, ReadResult result)
  {
    int pos = start;
    int x = buffer[pos++];
    if (x >= 0)
    { // Quick check first.
      result.intValue = x;
      return pos;
    }
    else
    {
      return readVarint32Slow(x, buffer, pos, result);
    }
  }

  public static int readVarint32Slow(int x, byte[] buffer, int pos, ReadResult result)
  {
    x = x & 0x7f;
    byte b = buffer[pos++];
    if (b >= 0)
    {
      result.intValue = x | b << 7;
      return pos;
    }
    x |= (b & 0x7f) << 7;
    b = buffer[pos++];
    if (b >= 0)
    {
      result.intValue = x | b << 14;
      return pos;
    }
    x |= (b & 0x7f) << 14;
    b = buffer[pos++];
    if (b >= 0)
    {
      result.intValue = x | b << 21;
      return pos;
    }
    x |= (b & 0x7f) << 21;
    b = buffer[pos++];
    if (b >= 0)
    {
      result.intValue = x | b << 28;
      return pos;
    }
    x |= (b & 0x7f) << 28;
    // Skip the remaining bytes of an over-long varint
    while (buffer[pos++] < 0)
    {
    }
    result.intValue = x;
    return pos;
  }

  public static int readVarint64(byte[] buffer, int start, ReadResult result)
  {
    int pos = start;
    long x = buffer[pos++];
    if (x >= 0)
    {
      result.longValue = x;
      return pos;
    }

    int y = buffer[pos++];
    x = x & 0x7FL | (long) (y & 0x7F) << 7;
    if (y < 0)
    {
      int shift = 7;
      while (y < 0)
      {
        y = buffer[pos++];
        shift += 7;
        x |= (y & 0x7FL) << shift;
      }
    }

    result.longValue = x;
    return pos;
  }

  public static int readFixed32(byte[] buffer, int i)
  {
    return (buffer[i] & 0xFF)
        | ((buffer[i + 1] & 0xFF) << 8)
        | ((buffer[i + 2] & 0xFF) << 16)
        | ((buffer[i + 3] & 0xFF) << 24);
  }

  public static long readFixed64(byte[] buffer, int i)
  {
    return (buffer[i] & 0xFFL)
        | ((buffer[i + 1] & 0xFFL) << 8)
        | ((buffer[i + 2] & 0xFFL) << 16)
        | ((buffer[i + 3] & 0xFFL) << 24)
        | ((buffer[i + 4] & 0xFFL) << 32)
        | ((buffer[i + 5] & 0xFFL) << 40)
        | ((buffer[i + 6] & 0xFFL) << 48)
        | ((buffer[i + 7] & 0xFFL) << 56);
  }

  public static int readUtf8String(byte[] buffer, int pos, ReadResult result) throws MessageException
  {
    int newPos = readVarint32(buffer, pos, result);
    int length = result.intValue;
    if (length < 0)
    {
      throw MessageException.negativeSize();
    }

    if (length == 0)
    {
      result.objectValue = "";
      return newPos;
    }
    else
    {
      result.objectValue = new String(buffer, newPos, length, Encodings.UTF_8);
      return newPos + length;
    }
  }

  /**
   * Reads a string field value from the buffer, decoding it with the UTF-8 coder.
   */
  /*
  public static int readUtf8StringRequireValid(byte[] buffer, int pos, ReadResult result) throws MessageException
  {
    int newPos = readVarint32(buffer, pos, result);
    int length = result.intValue;
    if (length < 0)
    {
      throw MessageException.negativeSize();
    }

    if (length == 0)
    {
      result.objectValue = "";
      return newPos;
    }
    else
    {
      result.objectValue = Utf8Coder.processor.decode(buffer, newPos, length);
      return newPos + length;
    }
  }

  /**
   * Reads a {@code bytes} field value from the buffer.
   */
  /*
  public static int readBytes(byte[] buffer, int pos, ReadResult result) throws MessageException
  {
    int newPos = readVarint32(buffer, pos, result);
    int length = result.intValue;
    if (length < 0)
    {
      throw MessageException.negativeSize();
    }
    else if (length > buffer.length - newPos)
    {
      throw MessageException.truncated();
    }
    else if (length == 0)
    {
      result.objectValue = ByteString.EMPTY;
      return newPos;
    }
    else
    {
      result.objectValue = ByteString.copyFrom(buffer, newPos, length);
      return newPos + length;
    }
  }

  /**
   * Reads an embedded message field value from the buffer.
   */
  /*
  public static int readMessage(
      MessageSchema schema, byte[] buffer, int pos, int limit, ReadResult result)
      throws MessageException
  {
    int read = pos;
    int n = buffer[read++];
    if (n < 0)
    {
      read = readVarint32Slow(n, buffer, read, result);
      n = result.intValue;
    }
    if (n < 0 || n > limit - read)
    {
      throw MessageException.truncated();
    }

    Object value = schema.newInstance();
    final int endPos = read + n;
    schema.mergeFrom(value, buffer, read, endPos, result);
    schema.makeImmutable(value);
    result.objectValue = value;
    return endPos;
  }

  public static int readDirectMessage(MessageSchema schema, byte[] buffer, int pos, int limit, int tag, ReadResult result)
  {
    com.google.android.gms.internal.ads.h9_2 direct = (com.google.android.gms.internal.ads.h9_2) schema;
    Object object = direct.zza();
    int end = direct.D(object, buffer, pos, limit, tag, result);
    direct.b(object);
    result.objectValue = object;
    return end;
  }

  /**
   * Reads a repeated uint32 field value from the buffer, without tag, into the specified list.
   */
  /*
  public static int readRepeatedInt32(int tag, byte[] buffer, int pos, int limit, RepeatedField<?> list, ReadResult result)
  {
    IntList delegate = (IntList) list;
    int textLen = readVarint32(buffer, pos, result);
    delegate.addInt(result.intValue);
    while (textLen < limit)
    {
      int tagCheck = readVarint32(buffer, textLen, result);
      if (tag != result.intValue)
      {
        break;
      }
      textLen = readVarint32(buffer, tagCheck, result);
      delegate.addInt(result.intValue);
    }
    return textLen;
  }

  public static int readPackedInt32(byte[] buffer, int pos, RepeatedField<?> list, ReadResult result) throws MessageException
  {
    IntList delegate = (IntList) list;
    pos = readVarint32(buffer, pos, result);
    int endPos = pos + result.intValue;
    while (pos < endPos)
    {
      pos = readVarint32(buffer, pos, result);
      delegate.addInt(result.intValue);
    }
    if (pos != endPos)
    {
      throw MessageException.truncated();
    }

    return pos;
  }

  /**
   * Reads a repeated message field value from the buffer, without tag, into the specified list.
   */
  /*
  public static int readRepeatedMessage(
      MessageSchema<?> schema,
      final int tag,
      byte[] buffer,
      int pos,
      int limit,
      RepeatedField<?> list,
      ReadResult result)
      throws MessageException
  {
    List delegate = (List) list;

    pos = readMessage(schema, buffer, pos, limit, result);
    delegate.add(result.objectValue);
    while (pos < limit)
    {
      int tagCheck = readVarint32(buffer, pos, result);
      if (tag != result.intValue)
      {
        break;
      }

      pos = readMessage(schema, buffer, tagCheck, limit, result);
      delegate.add(result.objectValue);
    }
    return pos;
  }

  public static int skipField(
      int tag, byte[] buffer, int pos, int limit, UnknownFieldSet unknownFields, ReadResult result)
      throws MessageException
  {
    // The field number sits above the three wire type bits
    if (tag >>> 3 == 0)
    {
      throw MessageException.invalidWireType();
    }
    switch (tag & 7)
    {
      case 0: // varint
        {
          pos = readVarint64(buffer, pos, result);
          unknownFields.add(tag, result.longValue);
          return pos;
        }
      case 1: // fixed64
        {
          unknownFields.add(tag, readFixed64(buffer, pos));
          pos += 8;
          return pos;
        }
      case 2: // length-delimited
        {
          pos = readVarint32(buffer, pos, result);
          final int length = result.intValue;
          if (length < 0)
          {
            throw MessageException.negativeSize();
          }

          if (length > buffer.length - pos)
          {
            throw MessageException.truncated();
          }

          ByteString byteString;
          if (length == 0)
          {
            byteString = ByteString.EMPTY;
          }
          else
          {
            byteString = ByteString.copyFrom(buffer, pos, length);
          }
          unknownFields.add(tag, byteString);

          pos += length;
          return pos;
        }
      case 3: // start group
        {
          final int endGroupTag = tag & ~7 | 4;
          UnknownFieldSet subFields = UnknownFieldSet.newInstance();
          int endTag = 0;
          while (pos < limit)
          {
            pos = readVarint32(buffer, pos, result);
            endTag = result.intValue;
            if (endTag == endGroupTag)
            {
              break;
            }

            pos = skipField(endTag, buffer, pos, limit, subFields, result);
          }

          if (pos > limit || endTag != endGroupTag)
          {
            throw MessageException.invalidEndGroup();
          }

          unknownFields.add(tag, subFields);
          return pos;
        }
      case 4: // end group
        {
          throw MessageException.invalidWireType();
        }
      case 5: // fixed32
        {
          unknownFields.add(tag, readFixed32(buffer, pos));
          pos += 4;
          return pos;
        }
      default:
        throw MessageException.invalidWireType();
    }
  }
  */
}
