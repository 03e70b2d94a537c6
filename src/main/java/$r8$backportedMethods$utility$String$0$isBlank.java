/**
 * Declares an empty public class with no fields, methods or behaviour.
 */
public class $r8$backportedMethods$utility$String$0$isBlank {}
