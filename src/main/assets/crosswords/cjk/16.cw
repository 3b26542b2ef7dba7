  D     D     D  
  L     L     L  
DLLLL DLLLL DLLLL
  L     L     L  
  L     L     L  
                 
  D     D     D  
  L     L     L  
DLLLL DLLLL DLLLL
  L     L     L  
  L     L     L  
                 
  D     D        
  L     L        
DLLLL DLLLL      
  L     L        
  L     L        
