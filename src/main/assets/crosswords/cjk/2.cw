  D  
  L  
DLLLL
  L  
  L  
