/*
 * Wraps a mutable int so a called method can hand a result back through its argument.
 */
package program.produzione.Moka7;

public class IntByRef
{
  public int Value;
  // Constructor
  public IntByRef(int Val)
{
    Value=Val;
}
  public IntByRef()
{
    Value=0;
}
}
