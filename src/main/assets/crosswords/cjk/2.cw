 D   
DLLLL
 L   
 L   
 L   
