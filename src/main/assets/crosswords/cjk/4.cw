  D     D  
  L     L  
DLLLL DLLLL
  L     L  
  L     L  
