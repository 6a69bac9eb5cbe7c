package app.core;

/**
 * Interface for reading data from a source in chunks.
 */
public interface DataReader
{
  int read(byte[] buffer, int offset, int length) throws DecodeException, ReadException, SourceException, ClosedException, UnsupportedException, ValidationException;
}
